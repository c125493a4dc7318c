/*
 * Account data filled through setters before sign-up: name, email, password, street and the ids of
 * state, city and bairro; only the email can be read back through a getter.
 */
package modelo;

public class Conta{
	private int idConta;
	private String nome;
	private String email;
	private String senha;
	private String rua;
	private int idEstado;
	private int idCidade;
	private int idBairro;
	
	public void setIdConta(int idConta) {
		this.idConta = idConta;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setSenha(String senha) {
		this.senha = senha;
	}
	public void setRua(String rua) {
		this.rua = rua;
	}
	public void setIdEstado(int idEstado) {
		this.idEstado = idEstado;
	}
	public void setIdCidade(int idCidade) {
		this.idCidade = idCidade;
	}
	public void setIdBairro(int idBairro) {
		this.idBairro = idBairro;
	}
}
