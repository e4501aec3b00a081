package com.selnofen.app.domain;

/**
 * The payment status service's data; a success answer alone tells that the order is paid.
 */
public class PaytmTransStatusResData {
}
