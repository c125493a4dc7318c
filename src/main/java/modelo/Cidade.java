/*
 * Read-only city record: an id and its name, with no setters.
 */
package modelo;

public class Cidade{
	private int idCidade;
	private String descricao;
	
	public int getIdCidade() {
		return idCidade;
	}
	public String getDescricao() {
		return descricao;
	}
}
