/* Part of the backend stand-in: start-up, home screen and cities (jobs J1-J4, J12, J13). */
package cn.zaldarix.standin;

final class StartRoutes {
    private StartRoutes() {
    }

    static void register(StandInServer s) {
        s.route("/session/init", call -> null);
    }
}
