/*
 * Handles sign-in, sign-off and the choice of which buttons are enabled from the stored login
 * state. Two preference files, "email" and "id", each hold one key with the same name. onCreate
 * pre-fills the email and enables buttons depending on whether an id is stored. onClickBtnEntrar
 * builds the Login object l and starts ValidaLogin, which calls ContaREST.verificaLogin in the
 * background. A result of "0" clears the stored id; any other result is stored as the user id,
 * which other screens read to decide whether the user is logged in. onClickLogoff clears both
 * files.
 */
package com.example.garcomnet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import controle.DatabaseHandler;

import modelo.Login;

import webService.ContaREST;

public class LoginActivity extends Activity {

	Button btnEntrar, btnNovoCadastro, btnLogoff;
	EditText etEmail, etSenha;
	ProgressDialog pDialog;
	String email, senha;
	/**
	 * Each constant is both the preferences file name and the key inside that file.
	 */
	public static final String SHARED_EMAIL = "email";
	public static final String SHARED_ID = "id";
	/**
	 * Written on the UI thread in onClickBtnEntrar and read by ValidaLogin.doInBackground, so it
	 * must be set before execute.
	 */
	Login l;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		etEmail = (EditText) findViewById(R.id.etUsuario);
		etSenha = (EditText) findViewById(R.id.etSenha);
		btnEntrar = (Button) findViewById(R.id.btnEntrar);
		btnNovoCadastro = (Button) findViewById(R.id.btnNovoCadastro);
		btnLogoff = (Button) findViewById(R.id.btnLogoff);
		
		SharedPreferences settings = getSharedPreferences(
			LoginActivity.SHARED_EMAIL, Context.MODE_PRIVATE);
	    etEmail.setText(settings.getString(LoginActivity.SHARED_EMAIL, ""));

	    SharedPreferences settingsId = getSharedPreferences(LoginActivity.SHARED_ID, Context.MODE_PRIVATE);
		String idUsuario = settingsId.getString(LoginActivity.SHARED_ID, "");
	    
		// With no stored id, btnEntrar keeps its layout state. With an id stored, only logoff
		// stays enabled.
		if(idUsuario.length() == 0){
			btnNovoCadastro.setEnabled(true);
			btnLogoff.setEnabled(false);
		}else{
			btnEntrar.setEnabled(false);
			btnNovoCadastro.setEnabled(false);
			btnLogoff.setEnabled(true);
		}
		
	}

	public void onClickBtnEntrar(View view) {

		l = new Login();
		l.setEmail(etEmail.getText().toString());
		l.setSenha(etSenha.getText().toString());

		// Whitespace counts as filled, because only length is checked. l is built even when this
		// check fails, but the task starts only when both fields are non-empty.
		if ((etEmail.getText().toString().length() != 0)
				&& (etSenha.getText().toString().length() != 0)) {
				try {
					new ValidaLogin().execute();
				} catch (Exception e) {
				}
		} else {
			Toast.makeText(getApplicationContext(),
					"Campo(s) não preenchidos!", Toast.LENGTH_LONG).show();
		}
	}

	public void onClickNovoCadastro(View v) {
		Intent it = new Intent(this, CadastroUsuarioActivity.class);
		startActivity(it);
		System.exit(0);

	}

	public void onClickLogoff(View v) {

		SharedPreferences settingsId = getSharedPreferences(
				LoginActivity.SHARED_ID, Context.MODE_PRIVATE);
		SharedPreferences settingsEmail = getSharedPreferences(
				LoginActivity.SHARED_EMAIL, Context.MODE_PRIVATE);
		SharedPreferences.Editor SharedPrefEditorId = settingsId.edit();
		SharedPreferences.Editor SharedPrefEditorEmail = settingsEmail.edit();
		// Each file is cleared and committed. commit writes synchronously, so the values are gone
		// before the dashboard starts.
		SharedPrefEditorId.clear();
		SharedPrefEditorEmail.clear();
		SharedPrefEditorId.commit();
		SharedPrefEditorEmail.commit();


		Intent it = new Intent(getApplicationContext(),
				AndroidDashboardDesignActivity.class);
		startActivity(it);
		System.exit(0);
	}

	public class ValidaLogin extends AsyncTask<String, String, String> {

		/**
		 * The default "0" means that an exception in doInBackground, which leaves this field
		 * untouched, is handled as denied access.
		 */
		String statusLogin = "0";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(LoginActivity.this);
			pDialog.setMessage("Verificando...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			ContaREST contaREST = new ContaREST();
			try {
				statusLogin = contaREST.verificaLogin(l);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// "0" is the denied marker. Clearing the id file logs out any earlier session as well.
			if(statusLogin.equals("0")){
				
				Toast.makeText(getApplicationContext(),
						"Acesso negado!", Toast.LENGTH_SHORT)
				.show();
				
				SharedPreferences settings = getSharedPreferences(LoginActivity.SHARED_ID, MODE_PRIVATE);
				SharedPreferences.Editor spEditor = settings.edit();
				spEditor.clear();
				spEditor.commit();
				
			}else{
				
				SharedPreferences settings = getSharedPreferences(LoginActivity.SHARED_ID, MODE_PRIVATE);
				SharedPreferences settings2 = getSharedPreferences(LoginActivity.SHARED_EMAIL, MODE_PRIVATE);
				SharedPreferences.Editor spEditor = settings.edit();
				SharedPreferences.Editor spEditor2 = settings2.edit();
				// The server's reply string itself becomes the stored user id. The email is read
				// from the field at this point, not taken from l, so any edit made during the
				// request is what gets saved.
				spEditor.putString(LoginActivity.SHARED_ID,statusLogin);
				spEditor2.putString(LoginActivity.SHARED_EMAIL, etEmail.getText().toString());

				spEditor.commit();
				spEditor2.commit();
				
				Toast.makeText(getApplicationContext(),
						"Acesso permitido...", Toast.LENGTH_SHORT)
						.show();
				Intent it = new Intent(getApplicationContext(),
				AndroidDashboardDesignActivity.class);
				startActivity(it);
				// Finishing removes the login screen, so going back from the dashboard does not
				// return here.
				finish();  
				
			}
			// Runs after both branches, so the progress dialog always closes.
			pDialog.dismiss();
		}
	}

	public void onClickMeuCarrinhoActionBar(View view) {

		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		if (db.getCarrinho().size() == 0) {
			Toast.makeText(getApplicationContext(), "Carrinho vazio", Toast.LENGTH_SHORT).show();
		} else {
			// Only the first cart row's establishment id is sent to the cart screen, as an int
			// extra.
			int idContaEstabelecimento = db.getCarrinho().get(0).getIdContaEstabelecimento();

			Intent it = new Intent(getApplicationContext(), MeuCarrinhoActivity.class);
			Bundle params = new Bundle();
			params.putInt("idContaEstabelecimento", idContaEstabelecimento);

			it.putExtras(params);

			startActivity(it);
			System.exit(0);
		}
	}

	public void onClickMenu(View view) {
		Intent it = new Intent(getApplicationContext(), AndroidDashboardDesignActivity.class);
		startActivity(it);
		System.exit(0);
	}
}
