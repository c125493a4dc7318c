/*
 * Read-only status holding only its description text.
 */
package modelo;

public class Status{
	private String descricao;
	
	public String getDescricao() {
		return descricao;
	}
}
