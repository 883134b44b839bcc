package com.lannozo.www.api;

/**
 * The product's sku options (colours and formats); the same parameters as its sku links.
 */
public class ProductSkuListApi extends ProductSkuLinkApi {

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/productSkuList.do";
    }
}
