/*
 * Collects the first step of a user sign-up. Six text fields are read when the continue button is
 * pressed, and each is checked on its own; only if every check passes are the values handed in an
 * Intent bundle to CadastroUsuarioActivity2. The fields are bound once in onCreate, so the click
 * handlers rely on onCreate having run first. Two action-bar handlers leave the screen, one to the
 * dashboard and one to the cart of the first cart item in the local database, and both then call
 * System.exit(0).
 */
package com.example.garcomnet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import controle.DatabaseHandler;

public class CadastroUsuarioActivity extends Activity {

	public static final String SHARED_EMAIL = "email";
	
	private EditText etNomeUsuario;
    private EditText etEmailUsuario;
    private EditText tpSenhaUsuario;
    private EditText tpSenhaConfUsuario;
    private EditText etEnderecoUsuario;
    private EditText etCpf;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cadastro_usuario);

		
        etNomeUsuario = (EditText) findViewById(R.id.etNomeUsuario);
        etEmailUsuario = (EditText) findViewById(R.id.etEmailUsuario);
        tpSenhaUsuario = (EditText) findViewById(R.id.tpSenhaUsuario);
        tpSenhaConfUsuario = (EditText) findViewById(R.id.tpSenhaConfUsuario);
        etEnderecoUsuario = (EditText) findViewById(R.id.etEnderecoUsuario);
        etCpf = (EditText) findViewById(R.id.etCpf);
        
	}

    public void onClickProximo (View view) {

    	// There is one flag per field. Every check runs and shows its own toast, so a form with
    	// several errors queues several messages and starts nothing.
    	boolean nome = false, email = false, cpfBoolean = false, senha = false, endereco = false, senhaConf = false;
        String nomeUsuario = etNomeUsuario.getText().toString();
        String emailUsuario = etEmailUsuario.getText().toString();
        String cpf = etCpf.getText().toString();
        String senhaUsuario = tpSenhaUsuario.getText().toString();
        String senhaConfUsuario = tpSenhaConfUsuario.getText().toString();
        String enderecoUsuario = etEnderecoUsuario.getText().toString();
        
        
        // Accepts 5 to 100 characters: "Ana" (3) is refused and "Maria" (5) passes.
        if (nomeUsuario.length() == 0 || nomeUsuario.length() > 100 || nomeUsuario.length() <= 4)
            Toast.makeText(this, "O nome deve conter pelo menos 5 letras ", Toast.LENGTH_LONG).show();
        else 
        	nome = true;

        if (!(emailUsuario.contains("@") && emailUsuario.contains(".")) || emailUsuario.length() > 100 || emailUsuario.length() < 5)
            Toast.makeText(this, "Email inv\u00e1lido, verifique!", Toast.LENGTH_LONG).show();
        else 
        	email = true;
        
        // Only the length is tested, so any 11 characters pass.
        if (cpf.length() != 11)
            Toast.makeText(this, "CPF inv\u00e1lido, utilize somente n\u00fameros!", Toast.LENGTH_LONG).show();
        else 
        	cpfBoolean = true;

        // The password must be 6 to 10 characters long.
        if (senhaUsuario.length() <= 5 || senhaUsuario.length() > 10 || senhaUsuario.length() == 0)
            Toast.makeText(this, "A senha deve conter de 6 at\u00e9 10 d\u00edgitos!", Toast.LENGTH_LONG).show();
        else
        	senha = true;
        // This check runs even when the length check failed, so a short password typed the same
        // twice still sets senhaConf.
        if (!(senhaUsuario.equals(senhaConfUsuario)))
            Toast.makeText(this, "As senha informadas n\u00e3o s\u00e3o id\u00eanticas, verifique!", Toast.LENGTH_LONG).show();
        else
        	senhaConf = true;
        // The address must be 3 to 100 characters long.
        if (enderecoUsuario.length() > 100 || enderecoUsuario.length() < 3)
            Toast.makeText(this, "Endere\u00e7o inv\u00e1lido!", Toast.LENGTH_LONG).show();
        else 
        	endereco = true;
        
        // The keys below are the ones CadastroUsuarioActivity2 reads back. "senha" takes the
        // confirmation text, which here equals the password.
        if (nome && email && cpfBoolean && senha && endereco && senhaConf){
    		Intent it = new Intent(getApplicationContext(), CadastroUsuarioActivity2.class);
    		Bundle params = new Bundle();
    		params.putString("nomeUsuario", nomeUsuario);
    		params.putString("senha", senhaConfUsuario);
    		params.putString("email", emailUsuario);
    		params.putString("endereco", enderecoUsuario);
    		params.putString("cpf", cpf);
    		it.putExtras(params); 
    		startActivity(it);
        }
        

    }
    
	
	public void onClickMeuCarrinhoActionBar(View view) {
		
				DatabaseHandler db = new DatabaseHandler(getApplicationContext());
				
				// Se for zero, não há itens no carrinho
				if (db.getCarrinho().size() == 0)
					Toast.makeText(getApplicationContext(), "Carrinho vazio", 
							Toast.LENGTH_SHORT).show();
				else {
					// Only the first stored cart item is read, and its establishment id is taken
					// for the whole cart. getCarrinho is queried a second time here.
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
