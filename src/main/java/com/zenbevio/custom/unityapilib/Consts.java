package com.zenbevio.custom.unityapilib;

public class Consts {
    public static String promoURL = "https://promo-api.example/scrape/";

}
