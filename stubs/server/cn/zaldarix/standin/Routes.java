/* Part of the backend stand-in: registers every area's endpoints on the server. */
package cn.zaldarix.standin;

final class Routes {
    private Routes() {
    }

    static void registerAll(StandInServer server) {
        StartRoutes.register(server);
        AccountRoutes.register(server);
        MiscRoutes.register(server);
        PersonRoutes.register(server);
        PayRoutes.register(server);
        BookingRoutes.register(server);
        OrderRoutes.register(server);
    }
}
