// Stand-in for the LiteOrm library (not served): how a primary key gets its value.
package com.litesuits.orm.db.enums;

public enum AssignType {
    AUTO_INCREMENT
}
