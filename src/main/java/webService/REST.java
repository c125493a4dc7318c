package webService;

public class REST {
    // URL base do webservice; the system property urlGarcomnet points it at another server
    public static final String URL_WS = System.getProperty("urlGarcomnet", "http://192.168.1.2:8085/Servidor/");
}
