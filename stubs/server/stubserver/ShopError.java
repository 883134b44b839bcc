// Stand-in for the shop's server: the error a handler throws; it becomes {"success":false,"error_msg":message}.
package stubserver;

public class ShopError extends RuntimeException {

    public ShopError(String message) {
        super(message);
    }
}
