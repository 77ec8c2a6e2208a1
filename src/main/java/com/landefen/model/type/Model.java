/*
 * Shared contract of the model types: serializable, and open to a Visitor through accept.
 */
package com.landefen.model.type;

import java.io.Serializable;

public interface Model extends Serializable {

    public void accept(Visitor v);
}
