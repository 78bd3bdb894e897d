package br.com.beltanor.agilepersonal.adapter;

import android.view.View;

/**
 * Callback set on TreinoRVAdapter; receives the clicked row view and its adapter position.
 */
public interface ItemClickListenerRV {

    // Método para clique nos itens
    void onClick(View view, int position);

}
