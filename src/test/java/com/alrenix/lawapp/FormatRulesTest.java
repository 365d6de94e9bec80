package com.alrenix.lawapp;

import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;

import com.alrenix.finance.flow.DecimalInputFilter;
import com.alrenix.finance.flow.FormatUtils;
import com.torlenex.android.common.util.UrlSafeBase64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormatRulesTest {

    @Test
    public void moneyIsFlooredToTwoDecimals() {
        // Floored, not rounded: 1.239 gives 1.23. A null amount counts as zero, and text that is
        // no number gives null.
        assertEquals("1.23", FormatUtils.formatMoney("1.239"));
        assertEquals("0.00", FormatUtils.formatMoney(null));
        assertEquals(null, FormatUtils.formatMoney("abc"));
        // 3725 s is 1 h, 2 min and 5 s.
        assertEquals("01:02:05", FormatUtils.formatDuration(3725));
        assertEquals("2020年01月05日", FormatUtils.formatDate("20200105"));
    }

    @Test
    public void urlSafeBase64RoundTripsWithoutPadding() {
        String encoded = UrlSafeBase64.encode("a?b=c&d>>");
        // There is no padding and no '+', so the text can go into a URL as it is.
        assertEquals(-1, encoded.indexOf('='));
        assertEquals(-1, encoded.indexOf('+'));
        assertEquals("a?b=c&d>>", UrlSafeBase64.decode(encoded));
    }

    @Test
    public void decimalFilterCapsFractionDigits() {
        DecimalInputFilter filter = new DecimalInputFilter();
        SpannableStringBuilder dest = new SpannableStringBuilder("1.2");
        // With "1.2" in the field, "34" would make three fraction digits and is refused, while "3"
        // makes "1.23" and is kept.
        assertEquals("", filter.filter("34", 0, 2, dest, 3, 3).toString());
        assertEquals("3", filter.filter("3", 0, 1, dest, 3, 3).toString());
        // A minus sign is refused even in an empty field.
        assertEquals("", filter.filter("-", 0, 1, new SpannableStringBuilder(""), 0, 0).toString());
    }
}
