/*
 * Two-level tree of class names. A ProductSearch has a classname and a list of ProductSearchEntity
 * children, each with its own classname. children stays null when not filled.
 */
package com.garnovia.lawchat.model.entity.goods;

import java.io.Serializable;
import java.util.List;

public class ProductSearch implements Serializable {
    private List<ProductSearchEntity> children;
    private String classname;

    public List<ProductSearchEntity> getChildren() {
        return children;
    }

    public String getClassname() {
        return classname;
    }

    public static class ProductSearchEntity implements Serializable {
        private String classname;

        public String getClassname() {
            return classname;
        }
    }
}
