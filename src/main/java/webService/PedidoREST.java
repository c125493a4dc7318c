/*
 * Wraps the order endpoints of the web service with GET, POST, PUT and DELETE calls through a new
 * WebServiceCliente each time. Element 0 of the returned array is the HTTP status string and
 * element 1 is the body; only "200" counts as success. The insert and update methods send Gson
 * JSON of the model and return the body unchanged. The read methods map the body, or each element
 * of a JSON array, back into Pedido, PedidoProduto or Status. Failures throw an Exception.
 */
package webService;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import modelo.Pedido;
import modelo.PedidoProduto;
import modelo.Status;

public class PedidoREST {
	
	private static final String URL_SERVIDOR = REST.URL_WS;
	
	/**
	 * A non-200 status throws an Exception that wraps an empty Exception, so the server's body is
	 * not part of the error.
	 */
	public Pedido getPedido(int id) throws Exception{
		
		String[] resposta = new WebServiceCliente().get(URL_SERVIDOR + "pedido/" + id);
		
		if (resposta[0].equals("200"))
		{
			Gson gson = new Gson();
			Pedido p = gson.fromJson(resposta[1], Pedido.class);
			return p;
		}
		else{
		   throw new Exception(new Exception());
		}
		
		
	}
	
	
	/**
	 * After each add, listaPedido.get(i) is the element just added, because the list starts empty
	 * and grows by one per pass; the total of each order is logged.
	 */
	public List<Pedido> getListaPedido() throws Exception{
		
		String[] resposta = new WebServiceCliente().get(URL_SERVIDOR + "pedido/getPedidos");
		
		if (resposta[0].equals("200")){
			
			Gson gson = new Gson();
			ArrayList<Pedido> listaPedido = new ArrayList<Pedido>();
			JsonParser parser = new JsonParser();
		
			JsonArray array = parser.parse(resposta[1]).getAsJsonArray();
			
			for (int i = 0; i < array.size(); i++) {
				listaPedido.add(gson.fromJson(array.get(i), Pedido.class));
				Pedido p = listaPedido.get(i);
				Log.d("PedidoREST","Total de um pedido = "+p.getTotal());
			}
			  
			return listaPedido;
		}
		else{
			   throw new Exception(resposta[1]);
		}
		
	}
	
	public ArrayList<Pedido> getListaPedidoPorUsuario(int idContaUsuario)throws Exception{
		
		Gson gson = new Gson();
		// The id is turned into a string explicitly, which gives the same path as plain
		// concatenation, for example "pedido/getPedidosPorUsuario/4".
		String[] resposta = new WebServiceCliente().get(URL_SERVIDOR + "pedido/getPedidosPorUsuario/" + String.valueOf(idContaUsuario));
		
		if (resposta[0].equals("200")){
		Log.d("PedidoREST","Acompanhamento= "+resposta[1]);
			ArrayList<Pedido> listaPedido = new ArrayList<Pedido>();
			JsonParser parser = new JsonParser();
			JsonArray array = parser.parse(resposta[1]).getAsJsonArray();
			
			for (int i = 0; i < array.size(); i++) {
				listaPedido.add(gson.fromJson(array.get(i), Pedido.class));
			}
		
			return listaPedido;
		}
		else{
		   throw new Exception(resposta[1]);
		}
	}
	
	/**
	 * Posts to "pedido/" with a trailing slash, so the server route must accept that form. The
	 * body, often what the server sends back for the new order, is returned raw.
	 */
	public String inserirPedido(Pedido p) throws Exception
	{
		Gson gson = new Gson();
	    String clienteGSON = gson.toJson(p);
	    String[] resposta = new WebServiceCliente().post(URL_SERVIDOR + "pedido/", clienteGSON);
	    
	    if (resposta[0].equals("200")){	
			return resposta[1];
		}
		else{
			   throw new Exception(resposta[1]);
		}
	}
	
	/**
	 * Adds one PedidoProduto line to an order; the body is returned without checking it.
	 */
	public String inserirProduto(PedidoProduto pp) throws Exception
	{
		Gson gson = new Gson();
	    String pedidoProdutoGSON = gson.toJson(pp);
	    String[] resposta = new WebServiceCliente().post(URL_SERVIDOR + "pedido/inserirPedidoProduto/", pedidoProdutoGSON);
	    
	    if (resposta[0].equals("200")){	
			return resposta[1];
		}
		else{
			   throw new Exception(resposta[1]);
		}
	}
	
	/**
	 * Uses PUT on the same "pedido/" path that inserirPedido posts to, so the HTTP method alone
	 * separates update from insert.
	 */
	public String atualizarPedido(Pedido p) throws Exception{
		
		Gson gson = new Gson();
		String clienteGSON = gson.toJson(p);
		String[] resposta = new WebServiceCliente().put(URL_SERVIDOR + "pedido/", clienteGSON);
		
		if (resposta[0].equals("200")){	
			return resposta[1];
		}
		else{
			   throw new Exception(resposta[1]);
		}
	}
	
	/**
	 * The check is inverted, but the contract is the same: a non-200 status throws with the body,
	 * and otherwise the body is returned.
	 */
	public String deletarPedido(int id) throws Exception{
		
		String[] resposta = new WebServiceCliente().delete(URL_SERVIDOR + "pedido/" + id);
		if (!resposta[0].equals("200")){
			throw new Exception(resposta[1]);
		}
		return resposta[1];
	}
	
	/**
	 * For idPedido 9 the path ends in "pedido/getProdutosPorPedido/9"; each array element becomes
	 * a PedidoProduto.
	 */
	public List<PedidoProduto> getListaProdutosPorPedido(int idPedido)throws Exception{
		
		String[] resposta = new WebServiceCliente().get(URL_SERVIDOR + "pedido/getProdutosPorPedido/" + idPedido);
		
		if (resposta[0].equals("200")){
			
			Gson gson = new Gson();
			ArrayList<PedidoProduto> listaProdutoPorPedido = new ArrayList<PedidoProduto>();
			JsonParser parser = new JsonParser();
		
			JsonArray array = parser.parse(resposta[1]).getAsJsonArray();
			
			for (int i = 0; i < array.size(); i++) {
				listaProdutoPorPedido.add(gson.fromJson(array.get(i), PedidoProduto.class));
			}
		
			return listaProdutoPorPedido;
		}
		else{
			   throw new Exception(resposta[1]);
		}
		
	}
	
	/**
	 * Like getPedido, a failure throws an Exception that wraps an empty Exception and drops the
	 * body.
	 */
	public Status getStatus(int idStatus)throws Exception{
		
		String[] resposta = new WebServiceCliente().get(URL_SERVIDOR + "pedido/getStatus/" + idStatus);
		
		if (resposta[0].equals("200"))
		{
			Gson gson = new Gson();
			Status s = gson.fromJson(resposta[1], Status.class);
			return s;
		}
		else{
		   throw new Exception(new Exception());
		}
		
		
	}
	
}
