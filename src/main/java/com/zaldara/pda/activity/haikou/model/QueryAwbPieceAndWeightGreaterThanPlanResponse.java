/*
 * Declares a public class with no fields or methods.
 */
package com.zaldara.pda.activity.haikou.model;

public class QueryAwbPieceAndWeightGreaterThanPlanResponse {
}
