/*
 * Wraps a footer entry nested as DETAIL, then home_footer, whose content, icon and title strings
 * Gson reads. Each of the three levels defines value equality that compares its fields
 * null-safely, with a hashCode kept in step with it. Two Detail objects parsed from identical JSON
 * are therefore equal and hash alike.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class Detail {
    @SerializedName("DETAIL")
    public DetailFooter detail;

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() is compared rather than instanceof, so an instance of a subclass is never
        // equal to a Detail.
        if (o == null || getClass() != o.getClass()) return false;

        Detail detail1 = (Detail) o;

        // Two null detail fields count as equal; one null and one non-null do not.
        if (detail != null ? !detail.equals(detail1.detail) : detail1.detail != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null detail hashes to 0, which keeps equal objects with null detail at the same hash.
        return detail != null ? detail.hashCode() : 0;
    }

    public static class DetailFooter {
        @SerializedName("home_footer")
        public FooterItem homeFooter;

        @SuppressWarnings("RedundantIfStatement")
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DetailFooter that = (DetailFooter) o;

            // Delegates to FooterItem.equals, so the comparison reaches down to the three strings.
            if (homeFooter != null ? !homeFooter.equals(that.homeFooter) : that.homeFooter != null)
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            return homeFooter != null ? homeFooter.hashCode() : 0;
        }

        public static class FooterItem {
            @SerializedName("CONTENT")
            public String content;
            @SerializedName("ICONURL")
            public String iconUrl;
            @SerializedName("TITLE")
            public String title;

            @SuppressWarnings("RedundantIfStatement")
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;

                FooterItem that = (FooterItem) o;

                if (content != null ? !content.equals(that.content) : that.content != null)
                    return false;
                if (iconUrl != null ? !iconUrl.equals(that.iconUrl) : that.iconUrl != null)
                    return false;
                if (title != null ? !title.equals(that.title) : that.title != null) return false;

                return true;
            }

            @Override
            public int hashCode() {
                // Combines the three fields with the 31 multiplier, a null counting as 0; with
                // content "a" and the other two null the result is 97 × 31 × 31 = 93217.
                int result = content != null ? content.hashCode() : 0;
                result = 31 * result + (iconUrl != null ? iconUrl.hashCode() : 0);
                result = 31 * result + (title != null ? title.hashCode() : 0);
                return result;
            }
        }
    }
}
