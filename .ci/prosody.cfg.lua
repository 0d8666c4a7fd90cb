-- Prosody for the XMPP push test (utils/XmppEngineer, Smack 3.2.1): one host, 127.0.0.1, with
-- c2s on 127.0.0.1:5222, no TLS, and SASL PLAIN allowed without it. Started by .ci/run.
run_as_root = true
data_path = "/tmp/ctj-prosody"
pidfile = "/tmp/ctj-prosody/prosody.pid"
certificates = "/tmp/ctj-prosody"
log = { info = "/tmp/ctj-prosody/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "posix" }
modules_disabled = { "s2s" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"

VirtualHost "127.0.0.1"
