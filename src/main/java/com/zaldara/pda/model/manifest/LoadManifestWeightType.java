/*
 * Names three weight categories, cargo, mail and total, carrying no data or behavior.
 */
package com.zaldara.pda.model.manifest;

public enum LoadManifestWeightType {
    CargoWeight,
    MailWeight,
    TotalWeight
}
