/*
 * Shows a plain list of order descriptions received as an Intent extra, with type-to-filter turned
 * on and a toast that repeats the text of a tapped row. The two action-bar handlers open the
 * dashboard or the cart of the first stored cart item, then call System.exit(0).
 */
package com.example.garcomnet;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import controle.DatabaseHandler;

public class ListaPedidos extends ListActivity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // This starts as an empty array so the adapter below has a list when the extra is absent.
        String[] descricoes = new String[0];
        
        Log.d("ListaPedidos", "Comecou a rodar a classe.");
        
        // The caller passes a String array under "descricoes"; without it the list is empty.
        if(getIntent().hasExtra("descricoes")) {
        	Log.d("ListaPedidos", "pegou o extra descricao.");
        	descricoes = getIntent().getExtras().getStringArray("descricoes");
        }
        
        // The length check guards the log, because an empty array has no index 0.
        if (descricoes.length > 0) Log.d("ListaPedidos", "desc indice 0 = " + descricoes[0]);
        
        
        // Lista os pedidos do usuario.
        ArrayAdapter<String> arrayAdapter =      
        new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, descricoes);
        setListAdapter(arrayAdapter); 
        ListView  lv = getListView();
        // Lets typed keys filter the rows through the ArrayAdapter's filter.
        lv.setTextFilterEnabled(true);
        

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view,
        		int position, long id) {
        // When clicked, show a toast with the TextView text
        Toast.makeText(getApplicationContext(), ((TextView) view).getText(),
        Toast.LENGTH_SHORT).show();
        }
        });
      
    }
    
    public void onClickMenu(View view) {
		
		
		Intent it = new Intent(getApplicationContext(), AndroidDashboardDesignActivity.class);
		startActivity(it);
		System.exit(0);
	}
	
	public void onClickMeuCarrinhoActionBar(View view) {
		
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		
		// Se for zero, não há itens no carrinho
		if (db.getCarrinho().size() == 0)
			Toast.makeText(getApplicationContext(), "Carrinho vazio", 
					Toast.LENGTH_SHORT).show();
		else {
			// Only the first cart item's establishment id is passed on to the cart screen.
			int idContaEstabelecimento = db.getCarrinho().get(0).getIdContaEstabelecimento();
						
			Intent it = new Intent(getApplicationContext(), MeuCarrinhoActivity.class);
			Bundle params = new Bundle();
			params.putInt("idContaEstabelecimento", idContaEstabelecimento);
			it.putExtras(params); 
			startActivity(it);
			System.exit(0);
		}
	}

   
    
  
}
