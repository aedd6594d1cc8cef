/*
 * Stand-in (stubs/): text and path helpers, written from the project's callers.
 */
package edu.cmu.pslc.datashop.servlet.workflows;

/** HTML encoding and path cleaning. */
public final class WorkflowFileUtils {
    private WorkflowFileUtils() {
    }

    /**
     * Escape text for HTML content and double- or single-quoted attributes.
     * @param s the text, may be null
     * @return the escaped text, null for null
     */
    public static String htmlEncode(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Drop ".." segments and characters that have no place in a path; "/" separators stay.
     * @param path the path, may be null
     * @return the cleaned path
     */
    public static String sanitizePath(String path) {
        if (path == null) {
            return null;
        }
        String clean = path.replace('\\', '/').replaceAll("[^A-Za-z0-9_./ -]", "_");
        StringBuilder sb = new StringBuilder(clean.startsWith("/") ? "/" : "");
        for (String part : clean.split("/")) {
            if (part.isEmpty() || part.equals(".") || part.equals("..")) {
                continue;
            }
            if (sb.length() > 1 || (sb.length() == 1 && sb.charAt(0) != '/')) {
                sb.append('/');
            }
            sb.append(part);
        }
        return sb.toString();
    }
}
