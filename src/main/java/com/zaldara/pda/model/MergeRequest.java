/*
 * MergeRequest declares no fields or methods, so an instance carries no data of its own.
 */
package com.zaldara.pda.model;

public class MergeRequest {

}
