/*
 * Shows the signed-in user's orders and how far along they are. onCreate picks a user id (from the
 * "id" preferences, then intent extras) and starts Listar. Listar fetches the orders through
 * PedidoREST into the shared itens field on a worker thread. Its UI-thread step then wraps itens
 * in AdapterListViewPedido, announces orders with status 3, binds the list and arms a 30-second
 * timer that calls System.exit. Tapping an order forwards its fields to MeuPedidoActivity, and the
 * other exits cancel myTimer first so the pending exit cannot fire later.
 */
package com.example.garcomnet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import controle.DatabaseHandler;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import modelo.Pedido;

import webService.PedidoREST;

public class AcompanharActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Name of the preferences file; its "id" key holds the user id as a string and is the same
	 * file AndroidDashboardDesignActivity reads.
	 */
	public static final String SHARED_ID = "id";

	Button meuCarrinho;
	/**
	 * Created only in Listar.onPostExecute, so it stays null until the order list has arrived.
	 */
	Timer myTimer;

	private ListView listView;
	private AdapterListViewPedido adapterListView;
	private ProgressDialog pDialog;
	/**
	 * Written on the worker thread in doInBackground and read on the UI thread in onPostExecute
	 * and verificarStatus, after the task has finished.
	 */
	private ArrayList<Pedido> itens;

	int idUsuario;
	int idContaEstabelecimento;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acompanhar);

		listView = (ListView) findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);

		SharedPreferences pref = getSharedPreferences(SHARED_ID,
				Context.MODE_PRIVATE);
		// The stored value must parse as an int; Integer.parseInt throws NumberFormatException
		// otherwise.
		idUsuario = Integer.parseInt(pref.getString("id", ""));

		Intent it = getIntent();

		if (it != null) {
			Bundle params = it.getExtras();
			if (params != null) {
				// Extras, when present, replace the id read from preferences before the list is
				// loaded. getInt yields 0 if the key is absent.
				idUsuario = params.getInt("idUsuario");
			}
		}

		try {

			// execute runs onPreExecute and onPostExecute on the UI thread and doInBackground on a
			// worker; this try only covers starting the task, not failures inside it.
			new Listar().execute();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The list has no adapter until Listar finishes, so a click always finds adapterListView
		// set, and position indexes the same itens order shown on screen.
		Pedido p = adapterListView.getItem(position);
		idContaEstabelecimento = p.getIdContaEstabelecimento();

		Intent it = new Intent(this, MeuPedidoActivity.class);

		Bundle params = new Bundle();

		params.putInt("idPedido", p.getIdPedido());
		params.putInt("idContaEstabelecimento", p.getIdContaEstabelecimento());
		params.putInt("idContaUsuario", p.getIdContaUsuario());
		params.putInt("idStatus", p.getIdStatus());
		params.putDouble("total", p.getTotal());

		it.putExtras(params);

		// The timer must be stopped before leaving, or its System.exit would end the process while
		// MeuPedidoActivity is showing.
		myTimer.cancel();
		finish();
		startActivity(it);

	}

	public void onClickMeuCarrinhoActionBar(View view) {
		DatabaseHandler db = new DatabaseHandler(this);
		// Only the first cart row's establishment id is forwarded to the cart screen.
		if (db.getCarrinho().size() == 0) {
			Toast.makeText(getApplicationContext(), "Carrinho vazio",
					Toast.LENGTH_SHORT).show();
		} else {
			int id = db.getCarrinho().get(0).getIdContaEstabelecimento();
			Intent it = new Intent(getApplicationContext(),
					MeuCarrinhoActivity.class);

			Bundle params = new Bundle();
			params.putInt("idContaEstabelecimento", id);

			it.putExtras(params);
			// The timer is armed only once the list has loaded.
			if (myTimer != null) myTimer.cancel();
			startActivity(it);
			System.exit(0);
		}
	}

	/**
	 * Vibrates 300 ms for every order with status 3 and then always shows a count, even "0
	 * pedido(s) pronto(s)!"; statuses [1, 3, 3] give two vibrations and "2 pedido(s) pronto(s)!".
	 */
	public void verificarStatus() {
		int cont = 0;
		for (int i = 0; i < itens.size(); i++) {
			if (itens.get(i).getIdStatus() == 3) {
				cont++;
				Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(300);
			}
		}
		Toast.makeText(getApplicationContext(), cont + " pedido(s) pronto(s)!",
				Toast.LENGTH_LONG).show();
	}

	public void onClickMenu(View view) {
		if (myTimer != null) myTimer.cancel();
		Intent it = new Intent(this, AndroidDashboardDesignActivity.class);
		startActivity(it);
		System.exit(0);
	}

	@Override
	public void onBackPressed() {
		System.exit(0);
		super.onBackPressed();
	}

	public class Listar extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(AcompanharActivity.this);
			pDialog.setMessage("Listando seus pedidos...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			// itens is reset to an empty list first, so when the REST call throws, onPostExecute
			// still finds a list, and the screen shows no rows.
			itens = new ArrayList<Pedido>();
			PedidoREST pREST = new PedidoREST();

			try {
				itens = pREST.getListaPedidoPorUsuario(idUsuario);

			} catch (OutOfMemoryError e) {
				Toast.makeText(getApplicationContext(), "Out of memory!",
						Toast.LENGTH_SHORT).show();
			} catch (ExecutionException e) {
				System.out.println("Exec exception: " + e);
			} catch (Exception e) {
				System.out.println("Exception do in back acompanhar: " + e);
				e.printStackTrace();
			}

			// The result is unused; onPostExecute reads the itens field instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			adapterListView = new AdapterListViewPedido(
					AcompanharActivity.this, itens);

			// Runs after the adapter is built but before it is attached, still on the UI thread,
			// so vibration and the toast come with the list.
			verificarStatus();

			listView.setAdapter(adapterListView);
			listView.setCacheColorHint(Color.TRANSPARENT);
			pDialog.dismiss();

			// Closes the app after 30 seconds
			myTimer = new Timer();
			// TimerTask runs on the Timer's own thread and hands the exit to the UI thread; 30000
			// ms counts from the moment the list is shown.
			myTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {

					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							System.exit(0);
						}
					});
				}
			}, 30000);
		}

	}

}
