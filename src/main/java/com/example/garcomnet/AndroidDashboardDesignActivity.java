/*
 * Home screen with one button per feature. onCreate binds the buttons and then attaches their
 * listeners, in that order. Order-making, highlights, establishments and account open their
 * screens directly. Tracking and favourites first read the user id stored under "id" and open
 * LoginActivity when it is "0" or empty. Otherwise they pass it on as an int to AcompanharActivity
 * and as a String to ListarFavoritosActivity.
 */
package com.example.garcomnet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import controle.DatabaseHandler;

public class AndroidDashboardDesignActivity extends Activity {

	/**
	 * Same preferences name as AcompanharActivity.SHARED_ID, so both screens read one stored user
	 * id.
	 */
	public static final String SHARED_ID = "id";

	Button btn_fazerPedido;
	Button btn_acompanhar;
	Button btn_destaques;
	Button btn_estabelecimentos;
	Button btn_favoritos;
	Button btn_conta;

	ImageButton btn_meuCarrinho;
	ImageButton btn_menu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard_layout);

		// bindControls must run first; setClicks calls setOnClickListener on the fields it fills,
		// which would be null before.
		bindControls();
		setClicks();

	}

	public void bindControls() {
		btn_fazerPedido = (Button) findViewById(R.id.btn_fazerPedido);
		btn_acompanhar = (Button) findViewById(R.id.btn_acompanhar);
		btn_destaques = (Button) findViewById(R.id.btn_destaques);
		btn_estabelecimentos = (Button) findViewById(R.id.btn_estabelecimentos);
		btn_favoritos = (Button) findViewById(R.id.btn_favoritos);
		btn_conta = (Button) findViewById(R.id.btn_conta);
		btn_meuCarrinho = (ImageButton) findViewById(R.id.btn_meuCarrinho);
		btn_menu = (ImageButton) findViewById(R.id.btn_menu);

	}

	public void setClicks() {
		btn_fazerPedido.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), ListarCidadeActivity.class);
				startActivity(i);
			}
		});
		btn_acompanhar.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				SharedPreferences pref = getSharedPreferences(SHARED_ID,
						Context.MODE_PRIVATE);
				// "" is returned when no id has been stored yet.
				String idUsuario = pref.getString("id", "");

				// An id of "0", or the empty default, sends the user to LoginActivity instead of
				// the order list.
				if (idUsuario.equals("0") || idUsuario.equals(null)
						|| idUsuario.length() == 0) {

					Intent it = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(it);

				} else {

					Intent i = new Intent(getApplicationContext(),
							AcompanharActivity.class);

					Bundle params = new Bundle();
					// Passed as an int under "idUsuario", matching AcompanharActivity's getInt;
					// the id must parse as an int here.
					params.putInt("idUsuario", Integer.parseInt(idUsuario));

					i.putExtras(params);
					startActivity(i);
				}

			}
		});
		btn_destaques.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				Intent it = new Intent(getApplicationContext(), ListarDestaquesActivity.class);
				startActivity(it);

			}
		});
		btn_estabelecimentos.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				Intent i = new Intent(getApplicationContext(), ListarTEstabelecimentosActivity.class);
				startActivity(i);

			}
		});
		btn_favoritos.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				SharedPreferences pref = getSharedPreferences(SHARED_ID,
						Context.MODE_PRIVATE);
				String idUsuario = pref.getString("id", "");

				if (idUsuario.equals("0") || idUsuario.equals(null)
						|| idUsuario.length() == 0) {

					Intent it = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(it);

				} else {

					Intent i = new Intent(getApplicationContext(),
							ListarFavoritosActivity.class);

					Bundle params = new Bundle();
					// Here the same key carries the id as a String, unlike the int sent to
					// AcompanharActivity.
					params.putString("idUsuario", idUsuario);

					i.putExtras(params);
					startActivity(i);
				}

			}
		});

		btn_conta.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// The account button always opens LoginActivity, whatever id is stored.
				Intent i = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(i);
			}
		});

	}

	public void onClickMenu(View view) {
		// Only closes this screen; AcompanharActivity's menu handler starts a new instance of it.
		finish();
	}

	public void onClickMeuCarrinhoActionBar(View view) {
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		// Same cart check as in AcompanharActivity, but this screen stays open after launching the
		// cart, with no process exit.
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
			startActivity(it);

		}
	}

}
