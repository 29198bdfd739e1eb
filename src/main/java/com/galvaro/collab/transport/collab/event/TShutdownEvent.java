/*
 * Event carrying a host name and a user name, with no ontology or session, so it inherits TEvent's
 * zero ids. Its toString drops the class name, time and sequence number and shows only the host
 * and the user between two fixed labels.
 */
package com.galvaro.collab.transport.collab.event;

public class TShutdownEvent extends TEvent {
	private static final long serialVersionUID = -116012642342990533L;

	private final String _host;
    private final String _username;
    private static final String[] TO_STRING_PARTS;

    static {
        // These labels use this class's own five XOR keys and are built once at class load; index
        // 0 precedes the host and index 1 the user name.
        TO_STRING_PARTS = new String[] { decode(""), decode("") };
    }

    // Decodes an XOR-masked string constant.
    private static String decode(final String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public TShutdownEvent(String host, String username) {
        _host = host;
        _username = username;
    }

    public String getHost() {
        return _host;
    }

    public String getUsername() {
        return _username;
    }

    @Override
    public String toString() {
        // String concatenation turns a null host or user into the text null instead of throwing.
        return TO_STRING_PARTS[0] + _host + TO_STRING_PARTS[1] + _username + "";
    }
}
