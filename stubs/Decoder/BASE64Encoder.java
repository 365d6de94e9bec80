// Stand-in for the BASE64Encoder class of the small "Decoder" Base64 jar (Decoder.BASE64Encoder).
// encode(byte[]) gives standard Base64 (+, / and = padding) in lines of 76 characters (57 input
// bytes); every full line ends with "\n", a last shorter line does not.
package Decoder;

import java.util.Arrays;
import java.util.Base64;

public class BASE64Encoder {
    private static final int BYTES_PER_LINE = 57;

    public String encode(byte[] data) {
        StringBuilder out = new StringBuilder();
        for (int start = 0; start < data.length; start += BYTES_PER_LINE) {
            int end = Math.min(start + BYTES_PER_LINE, data.length);
            out.append(Base64.getEncoder().encodeToString(Arrays.copyOfRange(data, start, end)));
            if (end - start == BYTES_PER_LINE) out.append('\n');
        }
        return out.toString();
    }
}
