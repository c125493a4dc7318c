/*
 * Wraps the account and location endpoints of the web service. Each method builds a URL from
 * REST.URL_WS plus a path and calls a new WebServiceCliente. It reads element 0 of the returned
 * array as the HTTP status and element 1 as the body. Only the string "200" counts as success, and
 * any other status becomes an Exception. List results are parsed as a JSON array whose elements
 * Gson maps one by one to the model class; a single result maps the whole body. The class keeps no
 * state besides the base URL.
 */
package webService;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import modelo.Cidade;
import modelo.Conta;
import modelo.ContaUsuario;
import modelo.Localizacao;
import modelo.LocalizacaoComID;
import modelo.Login;

public class ContaREST {
	
	private static final String URL_SERVIDOR = REST.URL_WS;
	
	public List<Cidade> getListaCidade() throws Exception {
		
		// A body of [] gives an empty list; a body that is not a JSON array makes getAsJsonArray
		// throw before the loop runs.
		String[] resposta = new WebServiceCliente().get(URL_SERVIDOR + "conta/getCidades");
		
		if (resposta[0].equals("200")){
		
			Gson gson = new Gson();
			ArrayList<Cidade> listaCidade = new ArrayList<Cidade>();
			JsonParser parser = new JsonParser();
			
			JsonArray array = parser.parse(resposta[1]).getAsJsonArray();
			
			for (int i = 0; i < array.size(); i++) {
			    listaCidade.add(gson.fromJson(array.get(i), Cidade.class));
			}
			return listaCidade;
		}
		else{
			   // The server's body text becomes the exception message, so the caller sees what the
			   // server returned.
			   throw new Exception(resposta[1]);
		}
		
	}
	
	/**
	 * Posts the Conta as Gson JSON to the bare "conta" path and returns the body unchanged for the
	 * caller to read.
	 */
	public String inserirUsuario(Conta u) throws Exception {
		
		Gson gson = new Gson();
		String usuarioGSON = gson.toJson(u);		
		String[] resposta = new WebServiceCliente().post(URL_SERVIDOR + "conta", usuarioGSON);

		if (resposta[0].equals("200")){
			
		   return resposta[1];
		}
		else{
			   throw new Exception(resposta[1]);
		}
		
	}
	
	/**
	 * Unlike inserirUsuario, this only logs the body on success and always returns the fixed
	 * string "1", so callers never see what the server answered.
	 */
	public String inserirContaUsuario(ContaUsuario c) throws Exception {
			
			Gson gson = new Gson();
			String contaUsuarioGSON = gson.toJson(c);		
			String[] resposta = new WebServiceCliente().post(URL_SERVIDOR + "conta/inserirContaUsuario", contaUsuarioGSON);

			if (resposta[0].equals("200")){
				Log.d("ContaREST","resposta[1] = "+resposta[1]);
			   return "1";
			}
			else{
				   throw new Exception(resposta[1]);
			}
			
		}
	

	/**
	 * On a 200 response the raw body is returned, and its meaning is left to the caller.
	 */
	public String verificaLogin(Login l) throws Exception {
		
		
		Gson gson = new Gson();
		String loginGSON = gson.toJson(l);
		
		String[] resposta = new WebServiceCliente().post(URL_SERVIDOR + "conta/verificaLogin", loginGSON);

		if (resposta[0].equals("200")){	
			return resposta[1];
		}
		else{
			   throw new Exception(resposta[1]);
		}
		
	}
	
	public String existeEmail(String email) throws Exception {
			
		// The email goes through REST.segmento before it becomes the last path segment, as every
		// text input in this class does; int ids are appended directly.
		String[] resposta = new WebServiceCliente().get(URL_SERVIDOR + "conta/existeEmail/" + REST.segmento(email));
		
		if (resposta[0].equals("200"))
		{
			Log.d("ContaREST existe email","resposta[1] = "+resposta[1]);
			return resposta[1];
		}
		else
		{
			   throw new Exception(resposta[1]);
		}
	}
	
	public Localizacao getLocalizacao(int idBairro)throws Exception{
		
		String[] resposta = new WebServiceCliente().get(URL_SERVIDOR + "conta/getLocalizacao/"+idBairro);
		
		if (resposta[0].equals("200")){
			
			Gson gson = new Gson();
			Localizacao l = gson.fromJson(resposta[1], Localizacao.class);
			
			return l;
		}
		else{
		   // Unlike the other methods here, a non-200 status throws an Exception that wraps an
		   // empty Exception, so the server's body is lost.
		   throw new Exception(new Exception());
		}
		
	}
	
	/**
	 * Parses the same way as getListaCidade. For idEstado 5 the request path ends in
	 * "conta/getCidadesPorUF/5".
	 */
	public ArrayList<Cidade> selecionarCidadesPorUF(int idEstado)throws Exception{
		
		String[] resposta = new WebServiceCliente().get(URL_SERVIDOR + "conta/getCidadesPorUF/"+idEstado);
		if (resposta[0].equals("200")){
			
			Gson gson = new Gson();
			ArrayList<Cidade> listaCidade = new ArrayList<Cidade>();
			JsonParser parser = new JsonParser();
			Log.d("ContaREST","resposta[1] = "+resposta[1]);
			
			JsonArray array = parser.parse(resposta[1]).getAsJsonArray();
			
			for (int i = 0; i < array.size(); i++) {
			    listaCidade.add(gson.fromJson(array.get(i), Cidade.class));
			}
		
			return listaCidade;
		}
		else
		{
			   throw new Exception(resposta[1]);
		}
		
	}
	
	
	/**
	 * Same parsing as the other city lists; the text the user typed is the path segment after
	 * REST.segmento.
	 */
	public ArrayList<Cidade> selecionarCidadesPorIniciais(String iniciais)throws Exception{
		
		String[] resposta = new WebServiceCliente().get(URL_SERVIDOR + "conta/getCidadesPorIniciais/"+REST.segmento(iniciais));
		
		if (resposta[0].equals("200"))
		{
			
			Gson gson = new Gson();
			ArrayList<Cidade> listaCidade = new ArrayList<Cidade>();
			JsonParser parser = new JsonParser();
			Log.d("ContaREST", "resposta[1] = "+resposta[1]);
			
			JsonArray array = parser.parse(resposta[1]).getAsJsonArray();
			
			for (int i = 0; i < array.size(); i++) {
			    listaCidade.add(gson.fromJson(array.get(i), Cidade.class));
			}
		
			return listaCidade;
		}
		else
		{
			   throw new Exception(resposta[1]);
		}
		
	}
	
	/**
	 * Each array element maps to a LocalizacaoComID, so the result carries the estado, cidade and
	 * bairro ids next to their names.
	 */
	public ArrayList<LocalizacaoComID> getLocalizacaoPorIniciais(String iniciais)throws Exception{
		
		String[] resposta = new WebServiceCliente().get(URL_SERVIDOR + "conta/getLocalizacaoPorIniciais/"+REST.segmento(iniciais));
		
		if (resposta[0].equals("200")){
			
			Gson gson = new Gson();
			ArrayList<LocalizacaoComID> listaLocalizacao = new ArrayList<LocalizacaoComID>();
			JsonParser parser = new JsonParser();
			Log.d("ContaREST", "resposta[1] = "+resposta[1]);
			
			JsonArray array = parser.parse(resposta[1]).getAsJsonArray();
			
			for (int i = 0; i < array.size(); i++) {
				listaLocalizacao.add(gson.fromJson(array.get(i), LocalizacaoComID.class));
			}
		
			return listaLocalizacao;
		}
		else{
			   throw new Exception(resposta[1]);
		}
		
	}
}
