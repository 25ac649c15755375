/*
 * Declaration order matters, because PersonalOrder maps its int order type onto these ordinals.
 */
package cz.dranetro.app.model;

public enum  OrderType {
     IN_PROGRESS, CLOSED, CANCELED;
}
