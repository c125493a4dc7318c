/*
 * Pairs each of the estado, cidade and bairro descriptions with its numeric id, so a place chosen
 * by its name also yields the ids. ContaREST.getLocalizacaoPorIniciais builds a list of these from
 * a JSON array with Gson. Gson matches each field to a JSON key of the same name, so the field
 * names must stay as they are.
 */
package modelo;

public class LocalizacaoComID {


	 String descricaoEstado;
	 int idEstado;
	 String descricaoCidade;
	 int idCidade;
	 String descricaoBairro;
	 int idBairro;
	 
	public String getDescricaoEstado() {
		return descricaoEstado;
	}
	public void setDescricaoEstado(String descricaoEstado) {
		this.descricaoEstado = descricaoEstado;
	}
	public int getIdEstado() {
		return idEstado;
	}
	public void setIdEstado(int idEstado) {
		this.idEstado = idEstado;
	}
	public String getDescricaoCidade() {
		return descricaoCidade;
	}
	public void setDescricaoCidade(String descricaoCidade) {
		this.descricaoCidade = descricaoCidade;
	}
	public int getIdCidade() {
		return idCidade;
	}
	public void setIdCidade(int idCidade) {
		this.idCidade = idCidade;
	}
	public String getDescricaoBairro() {
		return descricaoBairro;
	}
	public void setDescricaoBairro(String descricaoBairro) {
		this.descricaoBairro = descricaoBairro;
	}
	public int getIdBairro() {
		return idBairro;
	}
	public void setIdBairro(int idBairro) {
		this.idBairro = idBairro;
	}
	 
	public LocalizacaoComID(String descricaoEstado, int idEstado,
			String descricaoCidade, int idCidade, String descricaoBairro,
			int idBairro) {
		super();
		this.descricaoEstado = descricaoEstado;
		this.idEstado = idEstado;
		this.descricaoCidade = descricaoCidade;
		this.idCidade = idCidade;
		this.descricaoBairro = descricaoBairro;
		this.idBairro = idBairro;
	}
	 
	
	/**
	 * The empty constructor lets callers build an instance and fill it through the setters; until
	 * then the ids are 0 and the descriptions are null.
	 */
	public LocalizacaoComID() {
		super();
	}
	
}
