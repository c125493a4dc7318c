/*
 * Shows the list of cities fetched from the REST service, filters it as the user types, and opens
 * the establishment list for the city tapped. onCreate attaches the search watcher and the click
 * listener, then starts Listar, which loads the cities in the background into itens and
 * adapterListView and hands the adapter to the ListView when done. The watcher and the click
 * handler both work off adapterListView, which holds the list last shown, so a tapped position
 * maps to the filtered item. The action-bar handlers open the cart or the dashboard.
 */
package com.example.garcomnet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import controle.DatabaseHandler;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import modelo.Carrinho;
import modelo.Cidade;

import webService.ContaREST;

public class ListarCidadeActivity extends Activity implements AdapterView.OnItemClickListener{

    private ProgressDialog pDialog;
    /**
     * Full city list as loaded by the service; it starts empty so the watcher can filter before
     * loading ends, and each load replaces it rather than adding to it.
     */
    private ArrayList<Cidade> itens = new ArrayList<Cidade>();
    private AdapterListViewCidade adapterListView;
    private ListView listView;
    EditText inputSearch;
    String iniciais;
    
    ArrayAdapter<String> adapter = null;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_cidades);
        listView = (ListView)findViewById(R.id.list_view);
        inputSearch = (EditText) findViewById(R.id.inputSearch);
        inputSearch.addTextChangedListener(inputWatcher);
        listView.setOnItemClickListener(this);
        try{
            // Loading starts only after the listeners are attached, so a query typed early filters
            // the still-empty list.
            new Listar().execute();
        }catch(Exception e){
            e.printStackTrace();
        }
	}
    
    
    /**
     * Runs on every keystroke and rebuilds the list from itens, the full set last loaded, which is
     * empty until Listar has filled it.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            ArrayList<Cidade> cidades = new ArrayList<Cidade>();
            String busca = inputSearch.getText().toString();
            for(int i = 0; i < itens.size();i++){
                // The match is case-sensitive against three forms of the query: as typed, all
                // lower case and all upper case. For example, "rio" matches a description
                // containing "rio" or "RIO" but not "Rio de Janeiro", and an empty query matches
                // every city because contains("") is true.
                if(itens.get(i).getDescricao().contains(busca)||itens.get(i).getDescricao().contains(busca.toLowerCase())
                		||itens.get(i).getDescricao().contains(busca.toUpperCase()) ){
                	cidades.add(itens.get(i));
                }
            }
            // A new adapter is built on each keystroke, and onItemClick reads from it, so tapped
            // positions refer to the filtered list.
            adapterListView = new AdapterListViewCidade(ListarCidadeActivity.this, cidades);
            listView.setAdapter(adapterListView);
            listView.setCacheColorHint(Color.TRANSPARENT);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    };
    
    
    public class Listar extends AsyncTask<String, String, String> {
		
		@Override
		protected void onPreExecute() {
	        super.onPreExecute();
	        pDialog = new ProgressDialog(ListarCidadeActivity.this);
	        pDialog.setMessage("Listando cidades...");
	        pDialog.setIndeterminate(false);
	        pDialog.setCancelable(true);
	        pDialog.show();
	    }
	    
		@Override
		protected String doInBackground(String... args) {
    		// Reset first so that if the call throws, itens stays an empty list and the screen
    		// shows no cities instead of the previous ones.
    		itens = new ArrayList<Cidade>();
			try {
				// The service result is cast to ArrayList because itens is declared as one.
				itens = (ArrayList<Cidade>) new ContaREST().getListaCidade();
			}
			catch (ExecutionException e) {
				System.out.println(e);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
    		adapterListView = new AdapterListViewCidade(ListarCidadeActivity.this, itens);
			return null;
    	}
	    
	    /**
	     * Runs on the UI thread after loading, attaching the adapter built in the background and
	     * closing the dialog opened in onPreExecute.
	     */
	    protected void onPostExecute(String result) {
	    	listView.setAdapter(adapterListView);
	    	listView.setCacheColorHint(Color.YELLOW);
	    	pDialog.dismiss();
	    }
	}
    
    public class ListarCidadesPorIniciais extends AsyncTask<String, String, String> {
		
		@Override
		protected void onPreExecute() {
	        super.onPreExecute();
	        pDialog = new ProgressDialog(ListarCidadeActivity.this);
	        pDialog.setMessage("Buscando...");
	        pDialog.setIndeterminate(false);
	        pDialog.setCancelable(true);
	        pDialog.show();
	    }
	    
		@Override
		protected String doInBackground(String... args) {
    		itens = new ArrayList<Cidade>();
			try {
				itens = new ContaREST().selecionarCidadesPorIniciais(iniciais);
			}
			catch (ExecutionException e) {
				System.out.println(e);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
    		adapterListView = new AdapterListViewCidade(ListarCidadeActivity.this, itens);
			return null;
    	}
	    
	    protected void onPostExecute(String result) {
	    	listView.setAdapter(adapterListView);
	    	listView.setCacheColorHint(Color.YELLOW);
	    	pDialog.dismiss();
	    }
	}


	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// adapterListView is the adapter last set, filtered or full, so position indexes the row
		// the user sees.
		Cidade c = adapterListView.getItem(position);
		Intent it = new Intent(this, ListarEstabelecimentoLocalizacaoActivity.class);
        Bundle params = new Bundle();
        // The next screen receives only the city id, under the key idCidade.
        params.putInt("idCidade", c.getIdCidade());
        it.putExtras(params);
        startActivity(it);
        System.exit(0);
		
	}
	
	/**
	 * Abre o carrinho do estabelecimento, ou avisa se o carrinho estiver vazio
	 * @param view
	 */
	public void onClickMeuCarrinhoActionBar(View view){
		
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		
		// Cart rows come from the local database, and the first row's establishment id stands for
		// the whole cart, which ListarDestaquesActivity keeps to a single establishment.
		if(db.getCarrinho().size() ==0){
			Toast.makeText(getApplicationContext(), "Carrinho vazio", Toast.LENGTH_SHORT).show();
		}else {
		
			int idContaEstabelecimento =db.getCarrinho().get(0).getIdContaEstabelecimento();
			
			Intent it = new Intent(getApplicationContext(), MeuCarrinhoActivity.class);
			Bundle params = new Bundle();
			params.putInt("idContaEstabelecimento", idContaEstabelecimento);
			it.putExtras(params);
			startActivity(it);
			System.exit(0);
		}
	}
	
	public void onClickMenu(View view){
		Intent it = new Intent(getApplicationContext(), AndroidDashboardDesignActivity.class);
		startActivity(it);
		System.exit(0);
	}
	
}
