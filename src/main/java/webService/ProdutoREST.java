/*
 * Wraps the server's product endpoints under REST.URL_WS: each method builds a URL, sends one
 * request through a new WebServiceCliente and reads back a String array whose index 0 holds the
 * HTTP status and index 1 the body. Any status other than "200" becomes an Exception carrying the
 * body as its message. On success, Gson turns the body into model objects: a list for array
 * responses, a single Produto, or the raw text for writes. No state is kept between calls.
 */
package webService;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;

import modelo.Destaque;
import modelo.Favorito;
import modelo.FavoritoDB;
import modelo.Produto;

public class ProdutoREST {

    //retorna lista de produto de determinado estabelecimento (id da conta)
    public ArrayList<Produto> getListaProduto(int idContaEstabelecimento) throws Exception{

        // The status is compared as text, so only the exact string "200" counts as success; "201"
        // or "404" both throw.
        String[] resposta = new WebServiceCliente().get(REST.URL_WS+"produto/produtoEstabelecimento/"+idContaEstabelecimento);
        if(!resposta[0].equals("200")){

            throw new Exception(resposta[1]);

        }else{

            Gson gson = new Gson();
            ArrayList<Produto> listaProduto = new ArrayList<Produto>();
            JsonParser jp = new JsonParser();
            Log.d("ProdutoREST","resposta[1] = "+resposta[1]);
            // The body must be a JSON array, since getAsJsonArray fails on an object; a body of
            // "[]" gives an empty list rather than an error.
            JsonArray jsonArray = jp.parse(resposta[1]).getAsJsonArray();

            for(int i = 0; i<jsonArray.size(); i++){
                // Each element is mapped on its own, with Gson matching JSON keys to Produto field
                // names.
                listaProduto.add(gson.fromJson(jsonArray.get(i), Produto.class));
            }
            return listaProduto;
        }
    }

    //obtém lista de produtos favoritos de determinado id de usuário
    public ArrayList<Favorito> getListaFavorito(String idUsu) throws Exception{

        String[] resposta = new WebServiceCliente().get(REST.URL_WS+"produto/getFavoritos/"+idUsu);
        if(!resposta[0].equals("200")){

            throw new Exception(resposta[1]);

        }else{

            Gson gson = new Gson();
            ArrayList<Favorito> listaProduto = new ArrayList<Favorito>();
            JsonParser jp = new JsonParser();
            JsonArray jsonArray = jp.parse(resposta[1]).getAsJsonArray();

            for(int i = 0; i<jsonArray.size(); i++){
                // Same array-to-list steps as getListaProduto, but each element becomes a
                // Favorito.
                listaProduto.add(gson.fromJson(jsonArray.get(i), Favorito.class));
            }

            return listaProduto;
        }
    }

    //obtém lista de produtos destaques
    public ArrayList<Destaque> getListaDestaque() throws Exception{

        String[] resposta = new WebServiceCliente().get(REST.URL_WS+"produto/getDestaques");
        if(!resposta[0].equals("200")){

            throw new Exception(resposta[1]);
        }else{

            Gson gson = new Gson();
            ArrayList<Destaque> listaProduto = new ArrayList<Destaque>();
            JsonParser jp = new JsonParser();
            Log.d("ProdutoREST","resposta[1] = "+resposta[1]);
            JsonArray jsonArray = jp.parse(resposta[1]).getAsJsonArray();

            for(int i = 0; i<jsonArray.size(); i++){
                listaProduto.add(gson.fromJson(jsonArray.get(i), Destaque.class));
            }
            return listaProduto;
        }
    }

    //obtém produto escolhido
    public Produto getProduto(int idProduto) throws Exception{

        String[] resposta = new WebServiceCliente().get(REST.URL_WS+"produto/getProduto/"+idProduto);
        if(!resposta[0].equals("200")){
            throw new Exception(resposta[1]);
        }else{

            Gson gson = new Gson();
            // Here the body is one JSON object, not an array, so it maps straight to a single
            // Produto.
            return gson.fromJson(resposta[1], Produto.class);
        }
    }

    //inserir novo produto como favorito
    public String inserirFavorito(FavoritoDB f) throws Exception{

        Gson gson = new Gson();
        // The FavoritoDB is serialized to JSON and sent as the POST body; on success the server's
        // reply text is returned unparsed.
        String favoritoGSON = gson.toJson(f);
        String[] resposta = new WebServiceCliente().post(REST.URL_WS+"produto/inserirFavorito/", favoritoGSON);
        if(!resposta[0].equals("200")){

            throw new Exception(resposta[1]);
        }else{
            return resposta[1];
        }
    }

    //remove produto favorito
    public String excluirFavorito(int idFavorito) throws Exception{

        // The id goes directly after "produto/" with no action segment, so the HTTP DELETE method
        // alone selects removal.
        String res[] = new WebServiceCliente().delete(REST.URL_WS+"produto/"+idFavorito);
        if(!res[0].equals("200")){
            throw new Exception(res[1]);
        }
        return res[1];
    }
}
