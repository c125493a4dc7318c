/*
 * Write-only credentials pair of email and password, filled before a login check.
 */
package modelo;

public class Login{
	private String email;
	private String senha;
	
	public void setEmail(String email) {
		this.email = email;
	}
	public void setSenha(String senha) {
		this.senha = senha;
	}
}
