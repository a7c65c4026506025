/*
 * A Result subtype that adds no fields or methods.
 */
package com.garnovia.lawchat.city.daobean;

import com.garnovia.lawchat.model.entity.Result;

public class DeleteBean extends Result {
}
