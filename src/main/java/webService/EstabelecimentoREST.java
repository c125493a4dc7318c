/*
 * Wraps the establishment endpoints of the web service. It follows the same pattern as the other
 * REST classes: it builds the URL from REST.URL_WS, sends a GET through a new WebServiceCliente,
 * checks the status string in element 0 and reads the body in element 1. Lists come from a JSON
 * array whose elements Gson maps one by one to Estabelecimento or TEstabelecimento. A non-200
 * status throws an Exception whose message is the body. Every method logs the raw body on success,
 * except getEstabelecimento.
 */
package webService;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import modelo.Estabelecimento;
import modelo.TEstabelecimento;

public class EstabelecimentoREST {
	
	private static final String URL_SERVIDOR = REST.URL_WS;
	
	/**
	 * Fetches every establishment without a filter; an empty JSON array gives an empty list.
	 */
	public List<Estabelecimento> getListaEstabelecimento() throws Exception {
		
		
		String[] resposta = new WebServiceCliente().get(URL_SERVIDOR + "estabelecimento/getEstabelecimentos");
		
		if (resposta[0].equals("200")){
		
			Gson gson = new Gson();
			ArrayList<Estabelecimento> listaEstabelecimento = new ArrayList<Estabelecimento>();
			JsonParser parser = new JsonParser();
			Log.d("EstabelecimentoREST","resposta[1] = "+resposta[1]);
			
			JsonArray array = parser.parse(resposta[1]).getAsJsonArray();
			
			for (int i = 0; i < array.size(); i++) {
			    listaEstabelecimento.add(gson.fromJson(array.get(i), Estabelecimento.class));
			}
			return listaEstabelecimento;
		}
		else{
			   throw new Exception(resposta[1]);
		}
		
	}
	
		/**
		 * Same flow as getListaEstabelecimento, but each element maps to TEstabelecimento and the
		 * path ends in getTEstabelecimentos.
		 */
		public List<TEstabelecimento> getTEstabelecimento() throws Exception {
			
			
			String[] resposta = new WebServiceCliente().get(URL_SERVIDOR + "estabelecimento/getTEstabelecimentos");
			
			if (resposta[0].equals("200")){
			
				Gson gson = new Gson();
				ArrayList<TEstabelecimento> listaEstabelecimento = new ArrayList<TEstabelecimento>();
				JsonParser parser = new JsonParser();
				Log.d("EstabelecimentoREST","resposta[1] = "+resposta[1]);
				
				JsonArray array = parser.parse(resposta[1]).getAsJsonArray();
				
				for (int i = 0; i < array.size(); i++) {
				    listaEstabelecimento.add(gson.fromJson(array.get(i), TEstabelecimento.class));
				}
				return listaEstabelecimento;
			}
			else{
				   throw new Exception(resposta[1]);
			}
			
		}
	
	/**
	 * Maps the whole body to one Estabelecimento, so the server must return a JSON object, not an
	 * array. The int id is appended to the path directly.
	 */
	public Estabelecimento getEstabelecimento(int idContaEstabelecimento) throws Exception{
		
		String[] resposta = new WebServiceCliente().get(URL_SERVIDOR + "estabelecimento/getEstabelecimento/"+idContaEstabelecimento);
		
		if (resposta[0].equals("200")){
			
			Gson gson = new Gson();
			Estabelecimento e = gson.fromJson(resposta[1], Estabelecimento.class);
			
			return e;
		}
		else{
		   throw new Exception(resposta[1]);
		}
		
	}
	
	
		/**
		 * For idCidade 12 the request path ends in
		 * "estabelecimento/getEstabelecimentosPorCidade/12"; the list keeps the server's order.
		 */
		public List<Estabelecimento> getListaEstabelecimentosPorCidade(int idCidade)throws Exception{
			
			String[] resposta = new WebServiceCliente().get(URL_SERVIDOR + "estabelecimento/getEstabelecimentosPorCidade/"+idCidade);
			
			if (resposta[0].equals("200")){
			
				Gson gson = new Gson();
				ArrayList<Estabelecimento> listaEstabelecimentoPorCidade = new ArrayList<Estabelecimento>();
				JsonParser parser = new JsonParser();
				Log.d("EstabelecimentoREST","resposta[1] = "+resposta[1]);
				
				JsonArray array = parser.parse(resposta[1]).getAsJsonArray();
				
				for (int i = 0; i < array.size(); i++) {
					listaEstabelecimentoPorCidade.add(gson.fromJson(array.get(i), Estabelecimento.class));
				}
			
				return listaEstabelecimentoPorCidade;
			}
			else{
				   throw new Exception(resposta[1]);
			}
			
		}
		
		/**
		 * Adds two path segments in order. For idCidade 12 and iniciais "pa" the path is
		 * "estabelecimento/getEstabelecimentosPorCidadeComIniciais/12/" followed by what
		 * REST.segmento returns for "pa". The order of the two segments has to match the server
		 * route.
		 */
		public List<Estabelecimento> getListaEstabelecimentosPorCidadeComIniciais(int idCidade, String iniciais)throws Exception{
			
			
			String[] resposta = new WebServiceCliente().get(URL_SERVIDOR + "estabelecimento/getEstabelecimentosPorCidadeComIniciais/"+idCidade+"/"+REST.segmento(iniciais));
			
			if (resposta[0].equals("200")){
			
				Gson gson = new Gson();
				ArrayList<Estabelecimento> listaEstabelecimentoPorCidadeComIniciais = new ArrayList<Estabelecimento>();
				JsonParser parser = new JsonParser();
				Log.d("EstabelecimentoREST","resposta[1] = "+resposta[1]);
				
				JsonArray array = parser.parse(resposta[1]).getAsJsonArray();
				
				for (int i = 0; i < array.size(); i++) {
					listaEstabelecimentoPorCidadeComIniciais.add(gson.fromJson(array.get(i), Estabelecimento.class));
				}
			
				return listaEstabelecimentoPorCidadeComIniciais;
			}
			else{
				   throw new Exception(resposta[1]);
			}
			
		}
		
		/**
		 * Same parsing as getTEstabelecimento, filtered by the text passed through REST.segmento,
		 * and it returns the concrete ArrayList type.
		 */
		public ArrayList<TEstabelecimento> selecionarTEstabelecimentosPorIniciais(String iniciais)throws Exception{
					
					String[] resposta = new WebServiceCliente().get(URL_SERVIDOR + "estabelecimento/getTEstabelecimentosPorIniciais/"+REST.segmento(iniciais));
					
					if (resposta[0].equals("200"))
					{
						
						Gson gson = new Gson();
						ArrayList<TEstabelecimento> listaTEstabelecimento = new ArrayList<TEstabelecimento>();
						JsonParser parser = new JsonParser();
						Log.d("EstabelecimentoREST", "resposta[1] = "+resposta[1]);
						
						JsonArray array = parser.parse(resposta[1]).getAsJsonArray();
						
						for (int i = 0; i < array.size(); i++) {
							listaTEstabelecimento.add(gson.fromJson(array.get(i), TEstabelecimento.class));
						}
					
						return listaTEstabelecimento;
					}
					else
					{
						   throw new Exception(resposta[1]);
					}
					
				}
}
