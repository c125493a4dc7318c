/*
 * Write-only link between an account id and a CPF string.
 */
package modelo;

public class ContaUsuario{
	private int idConta;
	private String cpf;
	
	public void setIdConta(int idConta) {
		this.idConta = idConta;
	}
	public void setCpf(String cpf) {
		this.cpf = cpf;
	}
}
