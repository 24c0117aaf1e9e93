/*
 * Holds one int code, created only through of.
 */
package weather.model;

public class CodeHolder {
    private int code;

    private CodeHolder(int code) {
        this.code = code;
    }

    public static CodeHolder of(int code) {
        return new CodeHolder(code);
    }
}
