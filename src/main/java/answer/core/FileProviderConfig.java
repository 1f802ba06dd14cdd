/*
 * Holds file-provider names; the authority formats to "com.together.answer.fileprovider".
 */
package answer.core;

public class FileProviderConfig {
    public static String fileProviderPrefix = "";
    public static String fileProviderAuthority = String.format("%1$s.fileprovider", "com.together.answer");
}
