package uk.co.norrotec.modsnmp;
