/*
 * Stores each alias from a list in the alias store under its tag, with its identity wrapped as an
 * option.
 */
package net.pelvevik.androidcolocator.alias;

import arrow.core.OptionKt;
import com.permutive.android.Alias;

import java.util.List;

public final class AliasBatchImporter {
    private final AliasStore aliasStore;

    public AliasBatchImporter(AliasStore aliasStore) {
        this.aliasStore = aliasStore;
    }

    public final void addAliases(List<Alias> list) {
        for (Alias alias : list) {
            // A null identity becomes an empty option.
            this.aliasStore.setAlias(OptionKt.toOption(alias.getIdentity()), alias.getTag(), null);
        }
    }
}
