/*
 * Read-only establishment summary of account id, name and street, as listed by
 * AdapterListViewTEstabelecimentos.
 */
package modelo;

public class TEstabelecimento{
	private int idConta;
	private String nome;
	private String rua;
	
	public int getIdConta() {
		return idConta;
	}
	public String getNome() {
		return nome;
	}
	public String getRua() {
		return rua;
	}
}
