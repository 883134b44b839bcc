package com.lannozo.www.api;

/**
 * Removes a product (favType 1) or an event page (favType 4) from the user's favourites. The same parameters as adding one.
 */
public class DelSingleFavoriteApi extends AddfavoritesApi {

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/delSingleFavorite.do";
    }
}
