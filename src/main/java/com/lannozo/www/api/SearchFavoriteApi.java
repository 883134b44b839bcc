package com.lannozo.www.api;

/**
 * Asks whether the product is among the user's favourites. The same parameters as adding one.
 */
public class SearchFavoriteApi extends AddfavoritesApi {

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/searchFavorite.do";
    }
}
