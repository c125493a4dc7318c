package webService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class REST {
    // URL base do webservice; the system property urlGarcomnet points it at another server
    public static final String URL_WS = System.getProperty("urlGarcomnet", "http://192.168.1.2:8085/Servidor/");

    // Typed text as one segment of a URL path, percent-encoded (spaces, accents and "/" too)
    public static String segmento(String texto) throws UnsupportedEncodingException {
        return URLEncoder.encode(texto, "UTF-8").replace("+", "%20");
    }
}
