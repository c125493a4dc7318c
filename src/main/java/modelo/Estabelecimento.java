/*
 * Read-only establishment record: account id, name, street and the id of its bairro.
 */
package modelo;

public class Estabelecimento{
	private int idConta;
	private String nome;
	private String rua;
	private int idBairro;
	
	public int getIdConta() {
		return idConta;
	}
	public String getNome() {
		return nome;
	}
	public String getRua() {
		return rua;
	}
	public int getIdBairro() {
		return idBairro;
	}
}
