/*
 * Column contract for tvg_urls; adds nothing beyond BaseColumns' _ID and _COUNT.
 */
package ru.bellevio.android.player.provider;

import android.provider.BaseColumns;

interface TvgUrlsColumns extends BaseColumns {
}
