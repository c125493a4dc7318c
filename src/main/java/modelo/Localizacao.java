/*
 * Carries the three text descriptions of a place (estado, cidade and bairro) without ids.
 * ContaREST.getLocalizacao fills it from the server's JSON through Gson, which matches fields to
 * JSON keys by name, so renaming a field breaks that mapping.
 */
package modelo;

public class Localizacao {


	 /**
	  * These fields are package-private rather than private; Gson reads and writes them by name
	  * either way.
	  */
	 String descricaoEstado;
	 String descricaoCidade;
	 String descricaoBairro;

	public String getDescricaoEstado() {
		return descricaoEstado;
	}
	public void setDescricaoEstado(String descricaoEstado) {
		this.descricaoEstado = descricaoEstado;
	}
	public String getDescricaoCidade() {
		return descricaoCidade;
	}
	public void setDescricaoCidade(String descricaoCidade) {
		this.descricaoCidade = descricaoCidade;
	}
	public String getDescricaoBairro() {
		return descricaoBairro;
	}
	public void setDescricaoBairro(String descricaoBairro) {
		this.descricaoBairro = descricaoBairro;
	}
	public Localizacao(String descricaoEstado, String descricaoCidade,
			String descricaoBairro) {
		super();
		this.descricaoEstado = descricaoEstado;
		this.descricaoCidade = descricaoCidade;
		this.descricaoBairro = descricaoBairro;
	}
	public Localizacao() {
		super();
	}
	 
}
