/* Part of the backend stand-in (see BackendServer): installs every area's routes. */
package backend;

final class Routes {
    private Routes() {
    }

    static void installAll(BackendServer s) {
        // one line per area's routes class, e.g. AccountRoutes.install(s);
        AccountRoutes.install(s);
        ConfigRoutes.install(s);
        DialogRoutes.install(s);
        QuizRoutes.install(s);
        TaskMeRoutes.install(s);
        BoxRoutes.install(s);
        RedTaskRoutes.install(s);
    }
}
