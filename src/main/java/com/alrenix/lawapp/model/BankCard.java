package com.alrenix.lawapp.model;

import java.io.Serializable;

/**
 * One card of BankCardsQueryModel's BANKCARDS list; Serializable so the list survives the Parcel.
 */
public class BankCard implements Serializable {
}
