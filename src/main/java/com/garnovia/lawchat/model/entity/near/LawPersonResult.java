/*
 * Empty subclass of Result; it adds no fields or methods of its own.
 */
package com.garnovia.lawchat.model.entity.near;

import com.garnovia.lawchat.model.entity.Result;

public class LawPersonResult extends Result {

}
