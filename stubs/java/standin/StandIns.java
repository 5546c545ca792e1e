/*
 * Starts every stand-in of this project on this machine (the controlled device, the social-network
 * gateway and the activity-log server), prints their ports and the Java system properties that
 * point the app at them, and runs until killed.
 */
package standin;

/** Command-line entry that starts all stand-ins. */
public final class StandIns {

    private StandIns() {
    }

    /** Starts the stand-ins and waits. */
    public static void main(String[] args) throws Exception {
        DeviceStandIn device = new DeviceStandIn();
        device.start();
        SocialGatewayStandIn social = new SocialGatewayStandIn();
        social.start();
        ActivityLogServer log = new ActivityLogServer();
        log.start();
        System.out.println("device " + device.getUdn() + ": SSDP udp/" + device.getSsdpPort()
                + ", HTTP tcp/" + device.getHttpPort() + ", RDIS tcp+udp/" + device.getRdisPort()
                + ", Wake-on-LAN udp/" + device.getWolPort());
        System.out.println("social gateway: " + social.getBaseUrl());
        System.out.println("activity log: " + log.getConfigBaseUrl() + "config.xml");
        System.out.println("settings: -Dmediaremote.ssdp.address=127.0.0.1:" + device.getSsdpPort()
                + " -Dmediaremote.wol.address=127.0.0.1 -Dmediaremote.wol.port=" + device.getWolPort()
                + " -Dmediaremote.social.url=" + social.getBaseUrl()
                + " -Dmediaremote.activitylog.url=" + log.getConfigBaseUrl()
                + " -Dmediaremote.activitylog.test.url=" + log.getTestUrl()
                + " -Dmediaremote.s2mtv.displayapp.url=http://127.0.0.1:" + device.getHttpPort()
                + "/web/displayapp");
        Thread.currentThread().join();
    }
}
