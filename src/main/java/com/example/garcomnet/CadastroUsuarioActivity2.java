package com.example.garcomnet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import controle.DatabaseHandler;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import modelo.Conta;
import modelo.ContaUsuario;
import modelo.LocalizacaoComID;

import webService.ContaREST;

/**
 * Second registration step. It shows the data from the first screen and lets the user pick a
 * location from a search list. It then registers the account and its CPF through ContaREST.
 */
public class CadastroUsuarioActivity2 extends Activity implements AdapterView.OnItemClickListener{

	public static final String SHARED_EMAIL = "email";
	
	TextView tvNomeUsuario;
	TextView tvCpf;
	TextView tvEmail;
	TextView tvEndereco;
	TextView tvBairro;
	TextView tvCidade;
	TextView tvUF;
	
	private ArrayList<LocalizacaoComID> itens; 
    private AdapterListViewLocalizacao adapterListView;
    EditText etLocalizacao;
    String nomeUsuario;
	String enderecoUsuario;
	String emailUsuario;
	String cpf;
	String senha;
	/**
	 * Holds the reply of the email check: "1" for a known email. If that call throws, it is null
	 * and nothing is registered.
	 */
	String status = "0";
	Conta u;

	
	private ProgressDialog pDialog; 
	
	/**
	 * Zero means no location has been picked. Only onItemClick sets these ids, and
	 * onClickBtnCadastrar refuses to continue while any of them is zero.
	 */
	int idEstado;
	int idCidade;
    int idBairro;

	String iniciais;
	private ListView listView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cadastro_usuario_activity2);
		
		etLocalizacao = (EditText) findViewById(R.id.etLocalizacao);
		etLocalizacao.addTextChangedListener(etLocalizacaoWatcher);
		
		tvNomeUsuario = (TextView) findViewById(R.id.nomeUsuario);
		tvCpf = (TextView) findViewById(R.id.tvCpf);
		tvEmail = (TextView) findViewById(R.id.emailUsuario);
		tvEndereco = (TextView) findViewById(R.id.enderecoUsuario);
		tvBairro = (TextView) findViewById(R.id.tvBairro);
		tvCidade = (TextView) findViewById(R.id.tvCidade);
		tvUF = (TextView) findViewById(R.id.tvUF);

		listView = (ListView) findViewById(R.id.list_view_cadastro);
		listView.setOnItemClickListener(this);
		
		// The keys must match those put by CadastroUsuarioActivity.onClickProximo. A missing key
		// leaves its field null.
		Intent it = getIntent();
		if(it != null) {
			Bundle params = it.getExtras();
			if (params != null) {
				nomeUsuario = params.getString("nomeUsuario");
				enderecoUsuario = params.getString("endereco");
				senha = params.getString("senha");
				emailUsuario = params.getString("email");
				cpf = params.getString("cpf");
			}
		}
		tvNomeUsuario.setText(nomeUsuario);
		tvEndereco.setText(enderecoUsuario);
		tvCpf.setText(cpf);
		tvEmail.setText(emailUsuario);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Pega o item que foi selecionado.
		LocalizacaoComID l = adapterListView.getItem(position);
 
		// Picking a row fills both the shown names and the three ids sent at registration.
		tvBairro.setText(l.getDescricaoBairro().toString());
		tvCidade.setText(l.getDescricaoCidade().toString());
		tvUF.setText(l.getDescricaoEstado().toString());
		idBairro = l.getIdBairro();
		idCidade = l.getIdCidade();
		idEstado = l.getIdEstado();
		
	}
	
	
	public void onClickBtnCadastrar(View view) {
		
		// Typing a place without picking a row from the list keeps this check failing.
		if ((idBairro == 0) || (idCidade == 0) || idEstado == 0)
			Toast.makeText(getApplicationContext(), "Por favor, preencha sua localiza\u00e7\u00e3o!",
					Toast.LENGTH_LONG).show();
		else {
						
			try {
				// Inserir usuário no web service
				new CadastrarNovoUsuario().execute();
				
			}
			catch (Exception e) {
				
			}
		
		}
		
	}
	
	/**
	 * Classe que verifica se o email já foi cadastrado anteriormente, caso não tenha sido cadastrado ainda, insere-o
	 * Em background Thread
	 * */
	public class CadastrarNovoUsuario extends AsyncTask<String, String, String> {
		
		/**
		 * One ContaREST instance serves the email check in the background and both inserts in
		 * onPostExecute.
		 */
		ContaREST contaREST = new ContaREST();
		String contaStatus = null;
		
		/**
		 * Antes de iniciar a thread em background
		 * Mostra a caixa de dialogo do progresso
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(CadastroUsuarioActivity2.this);
			pDialog.setMessage("Aguarde...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		/**
		 * Cadastrando usuario
		 * */
		protected String doInBackground(String... args) {
			
    		// The account is kept in u so onPostExecute can insert it. idConta is sent as 0, and
    		// the id used afterwards is the one inserirUsuario returns.
    		u = new Conta();
    		u.setIdConta(0);
    		u.setNome (nomeUsuario);
    		u.setEmail (emailUsuario);
    		u.setSenha (senha);
    		u.setRua(enderecoUsuario);
    		u.setIdEstado(idEstado);
    		u.setIdCidade(idCidade);
    		u.setIdBairro(idBairro);
    		
    		try {
    			status = contaREST.existeEmail(u.getEmail());
			} catch (Exception e1) {
				e1.printStackTrace();
				status = null;
			}
			
			return null;
		}

		protected void onPostExecute(String result) {
			
			// "1" from existeEmail means the email is already registered. Any other reply goes on
			// to the inserts; a failed check goes on to none.
			if (status == null) {
				Toast.makeText(getApplicationContext(), "Erro ao inserir!", Toast.LENGTH_LONG).show();
			}
			else if (!(status.equals("1"))) { // 1 = Existe esse email = Usuario já cadastrado
				
				pDialog.setMessage("Email v\u00e1lido, aguarde...");
				
				String idUsuarioRetornado = null;
				try {
					idUsuarioRetornado = contaREST.inserirUsuario(u);
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.out.println("Id user retornado:"+ idUsuarioRetornado);
				
				//Insere Conta_Usuario
				
				ContaUsuario c = new ContaUsuario();
				c.setCpf(cpf);
								
				try {
					// The CPF record is linked to the id returned by inserirUsuario, so the account
					// insert must come first. A failed account insert leaves no id to parse.
					c.setIdConta(Integer.parseInt(idUsuarioRetornado));
					contaStatus = contaREST.inserirContaUsuario (c);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The constant comes first so that a null contaStatus, left by a failed insert,
				// counts as failure.
				if ("1".equals(contaStatus)) {
					Toast.makeText(getApplicationContext(), "Cadastro realizado!", Toast.LENGTH_LONG).show();	
					
					// The preferences file and the key share the name "email".
					SharedPreferences settings = getSharedPreferences(SHARED_EMAIL, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					
					// Guarda o email do usuario cadastrado
					editor.putString(SHARED_EMAIL, u.getEmail());
					// commit writes synchronously, before the login screen is started.
					editor.commit();
					
					Intent it = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(it);
					
					// finish removes this screen, so going back does not return to the filled
					// form.
					finish();	
					
				}
				else {
					Toast.makeText(getApplicationContext(), "Erro ao inserir!", Toast.LENGTH_LONG).show();
				}
			}
			else {
				Toast.makeText(getApplicationContext(), "O email informado consta em nosso banco de dados.", Toast.LENGTH_LONG).show();
			}
			
			//fecha dialog
			pDialog.dismiss();

		}
	}
	
	public void onClickMenu(View view) {
		
		
		Intent it = new Intent(getApplicationContext(), AndroidDashboardDesignActivity.class);
		startActivity(it);
		System.exit(0);
	}
	
	/** TextWatcher do EditText de localização para a pesquisa dos
	 locais */
	private TextWatcher etLocalizacaoWatcher = new TextWatcher() {
		
		/** Não utilizado */
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		/** Busca os locais que comecam com o texto digitado */
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Each change to the text starts a new search with its own progress dialog. pDialog
			// only refers to the newest one, so the previous one is closed first.
			iniciais = etLocalizacao.getText().toString();
			try {
				new ListarLocalizacaoPorIniciais().execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		public void afterTextChanged(Editable s) {
		}
	};
	
	
	/**
	 * Classe que busca as cidades, estados e bairros que comecam com as iniciais digitadas, Em background Thread
	 * */
	public class ListarLocalizacaoPorIniciais extends AsyncTask<String, String, String> {
		
		/**
		 * Antes de iniciar a thread em background
		 * Mostra a caixa de dialogo do progresso
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (pDialog != null) pDialog.dismiss();
			pDialog = new ProgressDialog(CadastroUsuarioActivity2.this);
			pDialog.setMessage("Buscando...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		/**
		 * Listando locais
		 * */
		protected String doInBackground(String... args) {
			
			
			// The list is reset first so a failed query shows an empty list rather than the
			// previous results.
			itens = new ArrayList<LocalizacaoComID>();

			// Consulta os locais cadastrados na tabela do Web Service
			try {
				itens = new ContaREST()
						.getLocalizacaoPorIniciais(iniciais);
			} catch (ExecutionException e) {
				System.out.println(e);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Cria o adapter
			adapterListView = new AdapterListViewLocalizacao(
					CadastroUsuarioActivity2.this, itens);

			
			return null;
		}

		protected void onPostExecute(String result) {
			listView.setAdapter(adapterListView);
			listView.setCacheColorHint(Color.YELLOW);
			
			pDialog.dismiss();

		}
	}
	
	public void onClickMeuCarrinhoActionBar(View view) {
		
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		
		// Se for zero, não há itens no carrinho
		if (db.getCarrinho().size() == 0)
			Toast.makeText(getApplicationContext(), "Carrinho vazio", 
					Toast.LENGTH_SHORT).show();
		else {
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
