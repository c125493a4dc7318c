package webService;

public class REST {
    // URL base do webservice
    public static final String URL_WS = "http://192.168.1.2:8085/Servidor/";
}
