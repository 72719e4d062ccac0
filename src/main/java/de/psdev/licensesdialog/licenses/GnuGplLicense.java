/*
 * Describes version 2 of the GNU General Public License for the licenses dialog, returning a fixed
 * name, version and web address, and reading the summary and full texts from raw resources through
 * getContent.
 */
package de.psdev.licensesdialog.licenses;

import android.content.Context;

import de.psdev.licensesdialog.R;

/**
 * GNU General Public License, version 2
 */
public class GnuGplLicense extends License {

    private static final long serialVersionUID = 1756919121432484165L;

    @Override
    public String getName() {
        return "GNU Gpl";
    }

    @Override
    public String getSummaryText(final Context context) {
        return getContent(context, R.raw.gnu_summary);
    }

    @Override
    public String getFullText(final Context context) {
        // The full text comes from its own raw resource, separate from the summary's, so both
        // resources must exist.
        return getContent(context, R.raw.gnu_full);
    }

    @Override
    public String getVersion() {
        return "Version 2";
    }

    @Override
    public String getUrl() {
        return "http://www.gnu.org/licenses/old-licenses/gpl-2.0.html";
    }
}
