package unnamed;

import android.content.DialogInterface;

import com.lorrabex.fakegps.ui.Main;

public final class ProviderSelectClickListener implements DialogInterface.OnClickListener {
    final Main main;

    public ProviderSelectClickListener(final Main main) {
        this.main = main;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(final DialogInterface dialog, final int which) {
        // which is the list position, mapped to its type by MapTypes, which returns 0 when
        // unmapped. The dialog closes before the map refreshes.
        Main.setMapType( this.main, MapTypes.typeAt( which ) );
        dialog.dismiss();
        Main.refreshMap( this.main );
    }
}
