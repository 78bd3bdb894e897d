/*
 * Serializable bean for a muscle category, holding an Integer id, a Long code and a description
 * with plain accessors and no validation. Exercicio holds one, so it must stay serializable for an
 * Exercicio to be serialized.
 */
package br.com.beltanor.agilepersonal.beans;

import java.io.Serializable;

public class CategoriaMuscular implements Serializable {

    private Integer id;
    private Long codigoCategoriaMuscular;
    private String descricao;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getCodigoCategoriaMuscular() {
        return codigoCategoriaMuscular;
    }

    public void setCodigoCategoriaMuscular(Long codigoCategoriaMuscular) {
        this.codigoCategoriaMuscular = codigoCategoriaMuscular;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
